/*
 * Pads a view with the window insets of mask 8 when the host's fragment has no parent fragment,
 * and otherwise clears its padding. The insets are passed back unchanged.
 */
package app.fragment;

import android.view.View;

import k0.s0;
import k0.w;

public final class FragmentInsetsListener implements w {
  public final FragmentInsetsHost host;

  public FragmentInsetsListener(final FragmentInsetsHost host) {
    this.host = host;
  }

  @Override
  public s0 a(final View view, final s0 windowInsets) {
    // Inset type mask 8 is applied only when the fragment has no parent fragment.
    int mask = 0;
    final FragmentInsetsHost.ParentHostCallback m_host = host.m_host;
    if (m_host != null) {
      // Casts the host callback to ChildFragmentHolder to reach its fragment.
      if (((ChildFragmentHolder) m_host).host.getParentFragment() == null) {
        mask = 8;
      }
    }
    if (mask != 0) {
      final c0.b_2 insets = windowInsets.a(mask);
      // Fields a, b, c, d go to left, top, right and bottom padding.
      view.setPadding(insets.a, insets.b, insets.c, insets.d);
    } else {
      view.setPadding(0, 0, 0, 0);
    }
    return windowInsets;
  }
}
