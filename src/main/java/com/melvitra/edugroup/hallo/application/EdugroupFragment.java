/*
 * Abstract Fragment base that adds no members of its own.
 */
package com.melvitra.edugroup.hallo.application;

import androidx.fragment.app.Fragment;

public abstract class EdugroupFragment extends Fragment {

}
