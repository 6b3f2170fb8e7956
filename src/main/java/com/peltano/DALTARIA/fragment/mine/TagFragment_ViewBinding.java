/*
 * Finds the back button, title and tag field of TagFragment in the source layout and stores them
 * in the fragment's fields. Taps on the button and on the field both go to the fragment's onClick.
 * unbind undoes both steps once, clearing the fields before detaching the listeners, and a second
 * call throws.
 */
package com.peltano.DALTARIA.fragment.mine;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.peltano.DALTARIA.R;

/**
 * Binds the back button, the title and the tag field. Taps on the back button and on the field go
 * to onClick.
 */
public class TagFragment_ViewBinding implements Unbinder {
    private TagFragment target;

    private View backIbView;
    /**
     * Saved only so unbind can detach the field's listener; the fragment reaches the view itself
     * through tagEdit.
     */
    private View tagEditView;

    @UiThread
    public TagFragment_ViewBinding(final TagFragment target, View source) {
        this.target = target;

        View view;
        view = Utils.findRequiredView(source, R.id.back_ib, "field 'backBtn' and method 'onClick'");
        target.backBtn = Utils.castView(view, R.id.back_ib, "field 'backBtn'", ImageButton.class);
        backIbView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        target.titleTv = Utils.findRequiredViewAsType(source, R.id.title_tv, "field 'titleTv'", TextView.class);
        // The local view is reused for each lookup, so it is copied into tagEditView before it is
        // overwritten.
        view = Utils.findRequiredView(source, R.id.tag_edit, "field 'tagEdit' and method 'onClick'");
        // castView throws IllegalStateException if the view under tag_edit is not an EditText.
        target.tagEdit = Utils.castView(view, R.id.tag_edit, "field 'tagEdit'", EditText.class);
        tagEditView = view;
        // Both listeners call the same onClick with the tapped view, which is how the two sources
        // can be told apart.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        TagFragment target = this.target;
        // The first unbind nulls target, so a second call throws instead of touching cleared
        // fields.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.backBtn = null;
        target.titleTv = null;
        target.tagEdit = null;

        backIbView.setOnClickListener(null);
        backIbView = null;
        tagEditView.setOnClickListener(null);
        tagEditView = null;
    }
}
