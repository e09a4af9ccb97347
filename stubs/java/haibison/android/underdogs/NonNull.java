package haibison.android.underdogs;

/**
 * Stand-in for the maker's annotation library (not served): marks code for readers only.
 */
public @interface NonNull {
}
