/*
 * Holds generated dimension resource IDs for RecyclerView fast-scroll thickness, margin and
 * minimum range.
 */
package androidx.recyclerview;

public abstract class R$dimen {

    public static int fastscroll_default_thickness = 2131034282;

    public static int fastscroll_margin = 2131034283;

    public static int fastscroll_minimum_range = 2131034284;
}
