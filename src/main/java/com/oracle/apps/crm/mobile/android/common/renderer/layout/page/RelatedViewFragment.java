/*
 * Supplies a fragment whose view is the related-records page layout, inflated against the given
 * container without being attached, so the fragment host adds it itself.
 */
package com.oracle.apps.crm.mobile.android.common.renderer.layout.page;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.oracle.apps.crmod.mobile.android.R;

public class RelatedViewFragment extends Fragment {

  @Override
  public View onCreateView(LayoutInflater inflator, ViewGroup container, Bundle savedInstanceState)
  {
    return inflator.inflate(R.layout.page_view_related, container, false);
  }
}
