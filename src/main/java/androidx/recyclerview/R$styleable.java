/*
 * Holds generated styleable attribute arrays, with index constants that give the position of each
 * RecyclerView attribute within its array.
 */
package androidx.recyclerview;

public abstract class R$styleable {
    public static int[] ColorStateListItem = new int[]{16843173, 16843551, 16844359, 2130837543, 2130837688};
    public static int[] FontFamily = new int[]{2130837660, 2130837661, 2130837662, 2130837663, 2130837664, 2130837665, 2130837666};
    public static int[] FontFamilyFont = new int[]{16844082, 16844083, 16844095, 16844143, 16844144, 2130837658, 2130837667, 2130837668, 2130837669, 2130837911};
    public static int[] GradientColor = new int[]{16843165, 16843166, 16843169, 16843170, 16843171, 16843172, 16843265, 16843275, 16844048, 16844049, 16844050, 16844051};
    public static int[] GradientColorItem = new int[]{16843173, 16844052};
    /**
     * Attribute IDs in the order the RecyclerView_* constants below expect; each constant is a
     * position in this array, not an ID.
     */
    public static int[] RecyclerView = {16842948, 16842987, 16842993, 2130837652, 2130837653, 2130837654, 2130837655, 2130837656, 2130837691, 2130837806, 2130837820, 2130837826};
    /**
     * Each index matches its entry's position above, e.g. RecyclerView_spanCount = 10 picks the
     * eleventh ID, so reordering the array without updating these breaks the lookups.
     */
    public static int RecyclerView_android_clipToPadding = 1;
    public static int RecyclerView_android_descendantFocusability = 2;
    public static int RecyclerView_android_orientation = 0;
    public static int RecyclerView_fastScrollEnabled = 3;
    public static int RecyclerView_fastScrollHorizontalThumbDrawable = 4;
    public static int RecyclerView_fastScrollHorizontalTrackDrawable = 5;
    public static int RecyclerView_fastScrollVerticalThumbDrawable = 6;
    public static int RecyclerView_fastScrollVerticalTrackDrawable = 7;
    public static int RecyclerView_layoutManager = 8;
    public static int RecyclerView_reverseLayout = 9;
    public static int RecyclerView_spanCount = 10;
    public static int RecyclerView_stackFromEnd = 11;
}
