// Stand-in for KJFrame's org.kymjs.kjframe.ui.BindView (not the real KJFrame library).
// Marks a field of a KJActivity to be bound by findViewById(id) while the activity is created;
// with click = true the activity is also set as the view's OnClickListener.
package org.kymjs.kjframe.ui;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.FIELD)
@Retention(RetentionPolicy.RUNTIME)
public @interface BindView {
	/** The id of the view in the activity's content. */
	int id();

	/** Whether the activity listens to clicks on the view (its onClick calls widgetClick). */
	boolean click() default false;
}
