// Stand-in for RongCloud IMKit 2.x: AndroidEmoji; the platform draws emoji itself, so the text is returned as it is.
package io.rong.imkit.emoticon;

public class AndroidEmoji {

    public static CharSequence ensure(String input) {
        return input;
    }
}
