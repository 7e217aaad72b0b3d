package com.dallerio.app.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityNodeInfo;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;

/**
 * Radio group whose radio buttons may also sit inside nested LinearLayouts.
 */
public class GridRadioGroup extends LinearLayout {
    // holds the checked id;
    // default to -1 which means no checked
    int checkedId = -1;

    // true while the checked state from the layout is being applied
    boolean checkingFromLayout = false;

    // listener for checked changes of the child radio buttons
    CompoundButton.OnCheckedChangeListener checkedChangeListener;

    // called upon radio button checked change in radio group
    TagCheckListener onCheckedListener;

    /**
     * Wraps any listener set by the user so the group still sees child additions and removals.
     */
    private HierarchyChangeDelegate hierarchyListener;

    /**
     * Creates a new GridRadioGroup for the specified context.
     * 
     * @param context
     *            the application environment
     */
    public GridRadioGroup(Context context) {
        super(context);
        setOrientation(VERTICAL);
        initListeners();
    }

    /**
     * Creates a new GridRadioGroup for the specified context.
     * 
     * @param context
     *            the application environment
     * @param attrs
     *            a collection of attributes
     */
    public GridRadioGroup(Context context, AttributeSet attrs) {
        super(context, attrs);

        checkedId = -1;

        setOrientation(VERTICAL);

        initListeners();
    }

    private void initListeners() {
        checkedChangeListener = new CheckedChangeListener(this);
        hierarchyListener = new HierarchyChangeDelegate(this);
        super.setOnHierarchyChangeListener(hierarchyListener);
    }

    /**
     * Stores the user listener in the pass-through listener instead of replacing it, which would
     * cut the group out of hierarchy events.
     */
    @Override
    public void setOnHierarchyChangeListener(OnHierarchyChangeListener listener) {
        // the user listener is delegated to our pass-through listener
        hierarchyListener.listener = listener;
    }

    /**
     * checkingFromLayout is true only while the button is checked, letting the listeners tell
     * layout state from user input.
     */
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        // checks the appropriate radio button as requested in the XML file
        if (checkedId != -1) {
            checkingFromLayout = true;
            setButtonChecked(checkedId, true);
            checkingFromLayout = false;
            setCheckedId(checkedId);
        }
    }

    /**
     * Touch listeners are attached only to radio buttons that are direct children or one
     * LinearLayout deep; deeper nesting and buttons added to a nested layout afterwards get none.
     */
    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        if (child instanceof RadioButton) {
            final RadioButton button = (RadioButton)child;
            button.setOnTouchListener(new ChildTouchListener(this, child));
        } else if (child instanceof LinearLayout) {
            final LinearLayout layout = (LinearLayout)child;
            int layoutCount = layout.getChildCount();
            for (int i = 0; i < layoutCount; i++) {
                final View childView = layout.getChildAt(i);
                if (childView instanceof RadioButton) {
                    final RadioButton button = (RadioButton)childView;
                    button.setOnTouchListener(new RadioButtonTouchListener(this, button));
                }
            }
        }

        super.addView(child, index, params);
    }

    /**
     * Unchecks every radio button of this group, direct or inside a nested
     * LinearLayout, except the given one.
     * 
     * @param button
     *            the radio button that stays as it is
     */
    final void uncheckOthers(RadioButton button) {
        // Searches the same two levels that addView covers.
        int count = this.getChildCount();
        for (int i = 0; i < count; i++) {
            final View o = this.getChildAt(i);
            if (o instanceof RadioButton) {
                if (o != button) {
                    final RadioButton other = (RadioButton)o;
                    other.setChecked(false);
                }
            } else if (o instanceof LinearLayout) {
                final LinearLayout layout = (LinearLayout)o;
                int layCount = layout.getChildCount();
                for (int j = 0; j < layCount; j++) {
                    final View child = layout.getChildAt(j);
                    if (child instanceof RadioButton) {
                        final RadioButton rb = (RadioButton)child;
                        if (rb != button) {
                            rb.setChecked(false);
                        }
                    }
                }

            }
        }
    }

    final void setCheckedId(int id) {
        checkedId = id;
    }

    /**
     * Finds the id anywhere below this group; ids of other views are ignored.
     */
    final void setButtonChecked(int id, boolean checked) {
        View view = findViewById(id);
        if (view != null && view instanceof RadioButton) {
            ((RadioButton)view).setChecked(checked);
        }
    }

    /**
     * <p>
     * Returns the identifier of the selected radio button in this group.
     * Upon empty selection, the returned value is -1.
     * </p>
     * 
     * @return the unique id of the selected radio button in this group
     */
    public int getCheckedRadioButtonId() {
        return checkedId;
    }

    /**
     * <p>
     * Register a callback to be invoked when the checked radio button changes in this group.
     * </p>
     * 
     * @param listener
     *            the callback to call on checked state change
     */
    public void setOnCheckedChangeListener(TagCheckListener listener) {
        onCheckedListener = listener;
    }

    /**
     * Children must carry AttributeLayoutParams; other params are replaced via checkLayoutParams.
     */
    @Override
    public AttributeLayoutParams generateLayoutParams(
            AttributeSet attrs) {
        return new AttributeLayoutParams(getContext(), attrs);
    }

    @Override
    protected boolean checkLayoutParams(ViewGroup.LayoutParams p) {
        return p instanceof AttributeLayoutParams;
    }

    @Override
    protected LinearLayout.LayoutParams generateDefaultLayoutParams() {
        return new AttributeLayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
    }

    @Override
    public void onInitializeAccessibilityEvent(AccessibilityEvent event) {
        super.onInitializeAccessibilityEvent(event);
        event.setClassName(GridRadioGroup.class.getName());
    }

    @Override
    public void onInitializeAccessibilityNodeInfo(AccessibilityNodeInfo info) {
        super.onInitializeAccessibilityNodeInfo(info);
        info.setClassName(GridRadioGroup.class.getName());
    }

}
