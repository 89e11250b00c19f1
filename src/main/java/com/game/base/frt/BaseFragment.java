package com.game.base.frt;

import androidx.fragment.app.Fragment;

/** Base of the fishing room's panels (added, shown and hidden by BaseActivity). */
public class BaseFragment extends Fragment {
}
