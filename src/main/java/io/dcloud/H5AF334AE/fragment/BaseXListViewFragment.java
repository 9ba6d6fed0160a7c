/*
 * Empty Fragment base; subclasses keep their own list and paging state.
 */
package io.dcloud.H5AF334AE.fragment;

import android.support.v4.app.Fragment;

public class BaseXListViewFragment extends Fragment {

}
