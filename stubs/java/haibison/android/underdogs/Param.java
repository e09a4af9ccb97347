package haibison.android.underdogs;

/**
 * Stand-in for the maker's annotation library (not served): documents an input param.
 */
public @interface Param {

    enum Type {INPUT}

    Type type();

    boolean required() default false;

    Class<?>[] dataTypes() default {};
}
