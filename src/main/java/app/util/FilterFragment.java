/*
 * Fragment that shows six checkable items, each bound to a numbered option from 1 to 6 in
 * TestSettings.items. initView sets each item's checked state from the stored value, and
 * bindListeners makes the fragment the click handler for all six items. onClick maps the clicked
 * view's ID to one option, flips it, updates that item's check mark and writes the new value back.
 * Option 6 can only be switched on while NetInfoHelper reports network support. Instances come
 * from Companion.newInstance, which attaches the optional arguments bundle.
 */
package app.util;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckedTextView;

import androidx.lifecycle.ViewModelProvider;

import com.module.home.R;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import kotlin.jvm.internal.DefaultConstructorMarker;

public final class FilterFragment extends BaseFragment<FilterBinding> implements View.OnClickListener {
	/**
	 * Companion instance through which the static factory methods are reached; its marker
	 * constructor only delegates to the no-arg one.
	 */
	@NonNull
	public static final Companion Companion = new Companion(null);

	public TestSettings viewModel;

	@Override
	public void initData(@Nullable Bundle savedInstanceState) {
		// The provider is scoped to this fragment, so repeated get calls for this owner return the
		// same TestSettings instance.
		viewModel = new ViewModelProvider(this).get(TestSettings.class);
	}

@Override
public void bindListeners() {
	FilterBinding binding = getBinding();
	// Without a binding there are no views to attach listeners to, so nothing is registered.
	if (binding == null) {
		return;
	}

		// All six items share one listener, and onClick tells them apart by view ID.
		binding.gpuItem.setOnClickListener(this);
	binding.cpuItem.setOnClickListener(this);
	binding.aiItem.setOnClickListener(this);
	binding.imageItem.setOnClickListener(this);
	binding.videoItem.setOnClickListener(this);

	binding.webItem.setOnClickListener(this);
}

	@Override
	public void initView(@Nullable Bundle savedInstanceState) {
		super.initView(savedInstanceState);

		FilterBinding binding = getBinding();
		// Same guard as bindListeners: with no binding, no check states are set.
		if (binding == null) {
			return;
		}

		// Options are read by number: gpuItem 1, cpuItem 2, aiItem 3, imageItem 4, videoItem 5,
		// webItem 6; onClick writes the same numbers.
		binding.gpuItem.setChecked(TestSettings.items.isOptionEnabled(context, 1));
		binding.cpuItem.setChecked(TestSettings.items.isOptionEnabled(context, 2));
		binding.aiItem.setChecked(TestSettings.items.isOptionEnabled(context, 3));
		binding.imageItem.setChecked(TestSettings.items.isOptionEnabled(context, 4));
		binding.videoItem.setChecked(TestSettings.items.isOptionEnabled(context, 5));
		binding.webItem.setChecked(TestSettings.items.isOptionEnabled(context, 6));
	}

	@Override
	public void onClick(@Nullable View v) {
		// A null view gives a null ID, which matches no branch, so the click is ignored.
		Integer viewId = v == null ? null : v.getId();
		// Each nested level tries the next ID in the order F3, D3, B3, H3, J3, L3. The first match
		// runs the code after that level's closing brace, and no match returns early.
		int i = R.id.F3;
		if (viewId == null || viewId.intValue() != i) {
			i = R.id.D3;
			if (viewId == null || viewId.intValue() != i) {
				i = R.id.B3;
				if (viewId == null || viewId.intValue() != i) {
					i = R.id.H3;
					if (viewId == null || viewId.intValue() != i) {
						i = R.id.J3;
						if (viewId == null || viewId.intValue() != i) {
							i = R.id.L3;
							if (viewId == null || viewId.intValue() != i) {
								return;
							}

							// 只有网络可用时才能开启此选项
							boolean isNetworkSupported = NetInfoHelper.isNetworkSupported(v.getContext());
							// Without network, checked is false whatever is stored, so a click can
							// only switch the web option off or keep it off. With network it
							// flips: stored false becomes true.
							boolean checked = isNetworkSupported && !TestSettings.items.isOptionEnabled(v.getContext(), 6);

							FilterBinding binding = getBinding();
							// If the binding is null, only the view update is skipped; the new
							// value is still stored below.
							CheckedTextView checkedTextView = binding == null ? null : binding.webItem;
							if (checkedTextView != null) {
								checkedTextView.setChecked(checked);
							}
							TestSettings.items.setOptionEnabled(v.getContext(), 6, checked);
							return;
						}
						// The other five branches flip their option without conditions; for
						// example, stored true becomes false, and the item then shows false.
						boolean checked = !TestSettings.items.isOptionEnabled(v.getContext(), 5);
						FilterBinding binding = getBinding();
						CheckedTextView checkedTextView = binding == null ? null : binding.videoItem;
						if (checkedTextView != null) {
							checkedTextView.setChecked(checked);
						}
						TestSettings.items.setOptionEnabled(v.getContext(), 5, checked);
						return;
					}
					boolean checked = !TestSettings.items.isOptionEnabled(v.getContext(), 4);
					FilterBinding binding = getBinding();
					CheckedTextView checkedTextView = binding == null ? null : binding.imageItem;
					if (checkedTextView != null) {
						checkedTextView.setChecked(checked);
					}
					TestSettings.items.setOptionEnabled(v.getContext(), 4, checked);
					return;
				}
				boolean checked = !TestSettings.items.isOptionEnabled(v.getContext(), 3);
				FilterBinding binding = getBinding();
				CheckedTextView checkedTextView = binding == null ? null : binding.aiItem;
				if (checkedTextView != null) {
					checkedTextView.setChecked(checked);
				}
				TestSettings.items.setOptionEnabled(v.getContext(), 3, checked);
				return;
			}
			boolean checked = !TestSettings.items.isOptionEnabled(v.getContext(), 2);
			FilterBinding binding = getBinding();
			CheckedTextView checkedTextView = binding == null ? null : binding.cpuItem;
			if (checkedTextView != null) {
				checkedTextView.setChecked(checked);
			}
			TestSettings.items.setOptionEnabled(v.getContext(), 2, checked);
			return;
		}
		// Reached only when the ID equals R.id.F3; this branch toggles option 1 and the gpuItem
		// check mark.
		boolean checked = !TestSettings.items.isOptionEnabled(v.getContext(), 1);
		FilterBinding binding = getBinding();
		CheckedTextView checkedTextView = binding == null ? null : binding.gpuItem;
		if (checkedTextView != null) {
			checkedTextView.setChecked(checked);
		}
		TestSettings.items.setOptionEnabled(v.getContext(), 1, checked);
	}

	@NonNull
	@Override
	public FilterBinding createBinding(@NonNull LayoutInflater inflater, @Nullable ViewGroup container) {
		// Passing false for attachToParent leaves attaching the returned root to the fragment
		// system.
		return FilterBinding.inflate(inflater, container, false);
	}

	public static final class Companion {
		public Companion() {
		}

		public Companion(DefaultConstructorMarker $constructor_marker) {
			this();
		}

		/**
		 * Default-argument bridge: when bit 0 of i is set, the bundle is replaced with null; for
		 * example, i = 1 gives newInstance(null).
		 */
		public static /* synthetic */ FilterFragment newInstanceDefault(Companion companion, Bundle bundle, int i, Object obj) {
			return companion.newInstance((i & 1) != 0 ? null : bundle);
		}

		@NonNull
		public final FilterFragment newInstance(@Nullable Bundle param) {
			FilterFragment fragment = new FilterFragment();
			// Arguments are set only for a non-null bundle, so newInstance(null) returns a
			// fragment with no arguments.
			if (param != null) {
				fragment.setArguments(param);
			}
			return fragment;
		}
	}
}
