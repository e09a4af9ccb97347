package dik.arch;

/**
 * Stand-in for the maker's library of that name (not served): holds its debug flag.
 */
public final class Da {

    public static boolean DEBUG = false;
}
