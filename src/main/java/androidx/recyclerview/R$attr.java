/*
 * Holds the generated attribute resource ID for the RecyclerView style.
 */
package androidx.recyclerview;

public abstract class R$attr {

    public static int recyclerViewStyle = 2130837805;
}
