/*
 * Wires AccountLoginActivity's views for Butter Knife. bind looks up each id in the given source,
 * casts the view to the field's type and stores it on the target. The login, register and
 * experience views also get debounced click listeners, and all three forward to the one
 * onViewClicked handler. unbind clears the same seven fields so the activity no longer holds the
 * views. bind must run before any of these fields is read.
 */
package cn.valririo.www.android_phone_queue.activity;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import cn.valririo.www.android_phone_queue.foodTv.R;

public class AccountLoginActivity$$ViewBinder<T extends AccountLoginActivity> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        // findRequiredView fails with the quoted description when the id is missing from the
        // layout, so a renamed or removed view shows up at bind time instead of as a null field
        // later.
        target.edUsername = finder.castView((View) finder.findRequiredView(source, R.id.ed_username, "field 'edUsername'"), R.id.ed_username, "field 'edUsername'");

        target.edPassword = finder.castView((View) finder.findRequiredView(source, R.id.ed_password, "field 'edPassword'"), R.id.ed_password, "field 'edPassword'");

        target.cbShowPassword = finder.castView((View) finder.findRequiredView(source, R.id.cb_show_password, "field 'cbShowPassword'"), R.id.cb_show_password, "field 'cbShowPassword'");

        // One lookup serves both the field and the click listener, which is why the description
        // names both the field and the method.
        View view = (View) finder.findRequiredView(source, R.id.btn_login, "field 'btnLogin' and method 'onViewClicked'");

        target.btnLogin = finder.castView(view, R.id.btn_login, "field 'btnLogin'");

        // The debouncing listener drops repeat taps that arrive in quick succession, so a double
        // tap reaches onViewClicked only once.
        view.setOnClickListener(new DebouncingOnClickListener() {

            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });

        view = (View) finder.findRequiredView(source, R.id.btn_register, "field 'btnRegister' and method 'onViewClicked'");

        target.btnRegister = finder.castView(view, R.id.btn_register, "field 'btnRegister'");

        view.setOnClickListener(new DebouncingOnClickListener() {

            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });

        target.tvTips = finder.castView((View) finder.findRequiredView(source, R.id.tv_tips, "field 'tvTips'"), R.id.tv_tips, "field 'tvTips'");

        view = (View) finder.findRequiredView(source, R.id.tv_experience, "field 'tvExperience' and method 'onViewClicked'");

        target.tvExperience = finder.castView(view, R.id.tv_experience, "field 'tvExperience'");

        view.setOnClickListener(new DebouncingOnClickListener() {

            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
    }

    @Override
    public void unbind(T target) {
        // Every field assigned in bind is nulled here, so a view added to bind must also be added
        // to this list.
        target.edUsername = null;
        target.edPassword = null;
        target.cbShowPassword = null;
        target.btnLogin = null;
        target.btnRegister = null;
        target.tvTips = null;
        target.tvExperience = null;
    }
}
