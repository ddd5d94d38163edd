/*
 * A LinearLayout that gives radio-button behaviour to Checkable views inside it, however deeply
 * nested. Each added child is registered: Checkable views go into a list and get a click listener,
 * and other ViewGroups are walked recursively. Clicking a registered view checks it, unchecks the
 * rest of the list and notifies the listener with the clicked view's id. checkById applies the
 * same exclusive check without notifying.
 */
package com.lorsanor.mazideo.view.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Checkable;
import android.widget.LinearLayout;

import java.util.ArrayList;

public class MyRadioGroup extends LinearLayout {

    private OnItemCheckListener changeListener;
    /**
     * Registered Checkable views in registration order. Both the click handler and checkById walk
     * this list, and views enter it only through registerView.
     */
    private ArrayList<View> radioViews;

    public MyRadioGroup(Context context) {
        super(context);
        radioViews = new ArrayList<>();
    }

    public MyRadioGroup(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        radioViews = new ArrayList<>();
    }

    public MyRadioGroup(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * ViewGroup's other addView overloads and layout inflation route through here, so XML children
     * are registered as they are attached.
     */
    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        super.addView(child, index, params);
        // register view
        registerView(child);
    }

    /**
     * This click listener replaces any the Checkable already had. A ViewGroup is scanned only for
     * the children it holds now, so views added to it later are not registered. A view registered
     * twice appears twice in the list.
     */
    public void registerView(View child) {
        // register view
        if(child instanceof Checkable) {
            // add to designated list
            radioViews.add(child);
            // set click listener
            child.setOnClickListener(
                new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        for(int i=0; i<radioViews.size(); i++) {
                            Checkable view = (Checkable) radioViews.get(i);
                            // The listener receives the group itself as its view, together with
                            // the clicked view's id.
                            if(view == v) {
                                // set checked
                                view.setChecked(true);
                                // trigger listener
                                changeListener.onItemChecked(MyRadioGroup.this, v.getId());
                            }
                            else {
                                // set uncheck
                                view.setChecked(false);
                            }
                        }
                    }
                }
            );
        }
        else if(child instanceof ViewGroup) {
            // add its children to list
            registerChildren((ViewGroup) child);
        }
    }

    public void registerChildren(ViewGroup viewGroup) {
        int size = viewGroup.getChildCount();
        for(int i=0; i<size; i++) {
            View v = viewGroup.getChildAt(i);
            registerView(v);
        }
    }

    /**
     * If no registered view has this id, every one ends up unchecked.
     */
    public void checkById(int id) {
        for(int i=0; i<radioViews.size(); i++) {
            View v = radioViews.get(i);
            if(v.getId() == id) {
                ((Checkable) v).setChecked(true);
            }
            else {
                ((Checkable) v).setChecked(false);
            }
        }
    }

    public void setChangeListener(OnItemCheckListener listener) {
        this.changeListener = listener;
    }


    public interface OnItemCheckListener {
        void onItemChecked(View view, int viewId);
    }
}
