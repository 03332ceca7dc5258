// Stand-in for KJFrame's org.kymjs.kjframe.KJActivity (not the real KJFrame library).
// Keeps the order the app relies on: in onCreate, setRootView() sets the content, then every
// @BindView field of the class chain is bound by findViewById, then initData(), then initWidget().
// onClick(View) hands the click to widgetClick(View).
package org.kymjs.kjframe;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import org.kymjs.kjframe.ui.BindView;

import java.lang.reflect.Field;

public abstract class KJActivity extends Activity implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setRootView();
		initBindView();
		initData();
		initWidget();
	}

	/** Sets the content view of the screen; called first in onCreate. */
	public abstract void setRootView();

	/** Called after the @BindView fields are bound, before initWidget(). */
	protected void initData() {
	}

	/** Called last in onCreate, when the content is set and the fields are bound. */
	public void initWidget() {
	}

	/** Called for every click the activity listens to (see BindView.click). */
	protected void widgetClick(View v) {
	}

	@Override
	public void onClick(View v) {
		widgetClick(v);
	}

	/**
	 * Binds every field annotated with @BindView, from the runtime class up to KJActivity, to the
	 * view of that id in the current content (null when the content has no such view).
	 */
	private void initBindView() {
		for (Class<?> c = getClass(); c != null && c != KJActivity.class; c = c.getSuperclass()) {
			for (Field field : c.getDeclaredFields()) {
				BindView bind = field.getAnnotation(BindView.class);
				if (bind == null) {
					continue;
				}
				View view = findViewById(bind.id());
				if (view != null && !field.getType().isInstance(view)) {
					throw new IllegalStateException("@BindView " + c.getSimpleName() + "." + field.getName()
							+ ": view is a " + view.getClass().getName() + ", field wants a "
							+ field.getType().getName());
				}
				try {
					field.setAccessible(true);
					field.set(this, view);
				} catch (IllegalAccessException e) {
					throw new IllegalStateException("@BindView " + c.getSimpleName() + "." + field.getName(), e);
				}
				if (view != null && bind.click()) {
					view.setOnClickListener(this);
				}
			}
		}
	}
}
