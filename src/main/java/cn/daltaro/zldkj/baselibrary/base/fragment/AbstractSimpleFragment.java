package cn.daltaro.zldkj.baselibrary.base.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import butterknife.ButterKnife;
import butterknife.Unbinder;

/**
 * Base of every page fragment: inflates getLayoutId and binds its views (the fragment's
 * _ViewBinding, when it has one), then in onViewCreated hands the root view to
 * initView and runs initEventAndData. BaseFragment injects and attaches its presenter before
 * calling this onViewCreated.
 */
public abstract class AbstractSimpleFragment extends Fragment {

    public Unbinder unbinder;

    public abstract int getLayoutId();

    public abstract void initEventAndData();

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(getLayoutId(), container, false);
        unbinder = ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (unbinder != null) {
            unbinder.unbind();
            unbinder = null;
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView(view);
        initEventAndData();
    }

    /**
     * Binds the views of the inflated layout.
     */
    public void initView(View view) {
    }
}
