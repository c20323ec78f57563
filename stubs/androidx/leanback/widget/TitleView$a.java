package androidx.leanback.widget;

/** The title view's adapter under its short name: this$0 is the TitleView it serves. */
public final class TitleView$a {
    public final TitleView this$0;

    public TitleView$a(TitleView titleView) {
        this$0 = titleView;
    }
}
