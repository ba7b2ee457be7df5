// Stand-in for the support library's ContextThemeWrapper, which jzvd 6.4.1 links against.
package android.support.v7.view;

public class ContextThemeWrapper extends android.view.ContextThemeWrapper {
}
