/*
 * Owns one view binding per view lifetime. onCreateView asks the subclass for it, onViewCreated
 * runs the empty hook methods that subclasses override, and onDestroyView drops it. The attached
 * context is kept in a public field from onAttach to onDetach.
 */
package app.util;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.viewbinding.ViewBinding;

/**
 * Base of the app's fragments: the view comes from createBinding, and the hooks run once the
 * view exists, in this order: initParam, initView(), initView(Bundle), initData, setupViews,
 * setupChart, bindListeners, initState, observeData. The binding is null outside the view's
 * lifetime; context is the attached context (null while detached).
 */
public abstract class BaseFragment<VB extends ViewBinding> extends Fragment {

    @Nullable
    public Context context;

    @Nullable
    private VB binding;

    /**
     * Called on every onCreateView and must return non-null. Its root must not already be
     * attached, because the fragment manager adds the returned view to the container itself.
     */
    @NonNull
    public abstract VB createBinding(@NonNull LayoutInflater inflater, @Nullable ViewGroup container);

    @Nullable
    public VB getBinding() {
        return binding;
    }

    @NonNull
    public String getLogTag() {
        return getClass().getSimpleName();
    }

    public void initParam(@Nullable Bundle savedInstanceState) {
    }

    public void initView() {
    }

    public void initView(@Nullable Bundle savedInstanceState) {
    }

    public void initData(@Nullable Bundle savedInstanceState) {
    }

    public void setupViews() {
    }

    public void setupChart() {
    }

    public void bindListeners() {
    }

    public void initState(@Nullable Bundle savedInstanceState) {
    }

    public void observeData(@Nullable Bundle savedInstanceState) {
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        this.context = context;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // A fresh binding replaces any earlier one each time the view is recreated, for example
        // after the fragment comes back from the back stack. The hooks then run again against the
        // new views.
        binding = createBinding(inflater, container);
        return binding.getRoot();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The hooks run after super, so the view and binding already exist. savedInstanceState is
        // null on first creation.
        initParam(savedInstanceState);
        initView();
        initView(savedInstanceState);
        initData(savedInstanceState);
        setupViews();
        setupChart();
        bindListeners();
        initState(savedInstanceState);
        observeData(savedInstanceState);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Dropping the reference lets the old view tree be collected while the fragment itself
        // lives on.
        binding = null;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        context = null;
    }
}
