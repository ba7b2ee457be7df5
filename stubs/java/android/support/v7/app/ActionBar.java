// Stand-in for the support library's ActionBar, which jzvd 6.4.1 links against.
package android.support.v7.app;

public abstract class ActionBar {

    public abstract void setShowHideAnimationEnabled(boolean enabled);

    public abstract void show();

    public abstract void hide();
}
