/*
 * Records where a clickable ad view sits inside an ad container and how deeply it is nested, so
 * touch handling can test whether a point hits it and rank overlapping hits. updateBounds must run
 * before the other methods give useful answers: until then the bounds are all zero, so
 * containsPoint returns false, and the index path is empty.
 */
package com.proxy.ad.adsdk.nativead;

import android.graphics.Point;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import com.proxy.ad.adsdk.inner.ClickElement;
import androidx.core.view.ViewCompat;
import com.tencent.matrix.trace.core.AppMethodBeat;

import java.util.ArrayList;
import java.util.List;

public final class ClickableAdElement extends ClickElement {

  private final ViewGroup container;
  /**
   * Child index at each level from the container down to the view, outermost first; rebuilt by
   * updateBounds.
   */
  private final List<Integer> parentIndices = new ArrayList<>();
  private int left;
  private int top;
  private int right;
  private int bottom;

  public ClickableAdElement(View view, ViewGroup adContainer, int type) {
    super(view, type);
    AppMethodBeat.i(26700);
    container = adContainer;
    AppMethodBeat.o(26700);
  }

  public final boolean containsPoint(Point point) {
    if (view == null) {
      return false;
    }
    int width = right - left;
    int height = bottom - top;
    // Edges count as inside; a box of zero width or height, as before updateBounds, never matches.
    return width != 0 && height != 0 && point.x >= left && point.y >= top &&
        point.x <= right && point.y <= bottom;
  }

  /**
   * Returns true when other should be picked over this element. Higher Z wins first; on equal Z
   * the index paths decide, the larger index at the first differing level winning, so [0,2] beats
   * [0,1]; when one path is a prefix of the other, other wins only if its path is longer, so [1]
   * against [1,0] returns true.
   */
  public final boolean isAbove(ClickableAdElement other) {
    AppMethodBeat.i(26702);
    boolean result = true;
    // A null or invisible view here always yields, while a null or invisible other never wins.
    if (view == null || view.getVisibility() != View.VISIBLE) {
      AppMethodBeat.o(26702);
      return true;
    }
    if (other == null || other.view == null || other.view.getVisibility() != View.VISIBLE) {
      AppMethodBeat.o(26702);
      return false;
    }
    float elevation = ViewCompat.getZ(view) - ViewCompat.getZ(other.view);
    if (elevation > 0.0f) {
      AppMethodBeat.o(26702);
      return false;
    } else if (elevation < 0.0f) {
      AppMethodBeat.o(26702);
      return true;
    } else if (parentIndices.isEmpty()) {
      AppMethodBeat.o(26702);
      return true;
    } else if (other.parentIndices.isEmpty()) {
      AppMethodBeat.o(26702);
      return false;
    } else {
      for (int i = 0; i < Math.min(parentIndices.size(), other.parentIndices.size()); i++) {
        int zIndex = parentIndices.get(i);
        int otherIndex = other.parentIndices.get(i);
        if (zIndex != otherIndex) {
          if (zIndex > otherIndex) {
            AppMethodBeat.o(26702);
            return false;
          }
          AppMethodBeat.o(26702);
          return true;
        }
      }
      if (parentIndices.size() >= other.parentIndices.size()) {
        result = false;
      }
      AppMethodBeat.o(26702);
      return result;
    }
  }

  public final void updateBounds() {
    AppMethodBeat.i(26701);
    if (view == null) {
      AppMethodBeat.o(26701);
    } else if (container == null) {
      AppMethodBeat.o(26701);
    } else {
      parentIndices.clear();
      left = view.getLeft();
      top = view.getTop();
      right = view.getRight();
      bottom = view.getBottom();
      View child = view;
      ViewParent parent = child.getParent();
      // Convert the bounds into the container's coordinates, recording the child index at each level.
      while (parent != null && (parent instanceof ViewGroup) && parent != container) {
        ViewGroup viewGroup = (ViewGroup) parent;
        int index = viewGroup.indexOfChild(child);
        parentIndices.add(0, index);
        left += viewGroup.getLeft();
        top += viewGroup.getTop();
        right += viewGroup.getLeft();
        bottom += viewGroup.getTop();
        parent = viewGroup.getParent();
        child = viewGroup;
      }
      // The container's own offset is never added, so the box is relative to it; if the walk ended
      // without reaching the container, the path lacks that top index.
      if (parent == container) {
        parentIndices.add(0, container.indexOfChild(child));
      }
      AppMethodBeat.o(26701);
    }
  }
}
