// Stand-in for RongCloud IMKit 2.x: @ProviderTag, the message content a MessageProvider shows and how.
package io.rong.imkit.model;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import io.rong.imlib.model.MessageContent;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface ProviderTag {

    Class<? extends MessageContent> messageContent();

    boolean centerInHorizontal() default false;

    boolean showSummaryWithName() default true;

    boolean showReadState() default false;

    boolean showPortrait() default true;
}
