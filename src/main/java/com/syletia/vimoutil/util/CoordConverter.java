/*
 * Maps a point from one view's local coordinates into another view's within the same view tree. It
 * collects each view's chain of ancestors and finds the lowest ancestor they share. For each chain
 * it composes the view transforms, layout offsets and parent scrolls up to that ancestor into a
 * matrix. The first matrix followed by the inverse of the second carries the point across.
 */
package com.syletia.vimoutil.util;

import android.graphics.Matrix;
import android.view.View;
import android.view.ViewGroup;

import java.util.LinkedList;
import java.util.List;

public class CoordConverter
{
	private final static String LOG_TAG = "CoordConverter";

	private static
	View findLCA(List<View> path0, List<View> path1)
	{
		// path0 runs from view0 upward, so the first of its views that is also in path1 is the
		// lowest common ancestor.
		for (int i = 0; i < path0.size(); ++i) {
			View a = path0.get(i);
			for (int j = 0; j < path1.size(); ++j) {
				View b = path1.get(j);
				if (a == b) {
					return a;
				}
			}
		}

		return null;
	}

	private static
	List<View> getPathToRootView(View view)
	{
		List<View> result = new LinkedList<>();

		if (view == null) {
			return result;
		}

		for (;view != null; ) {
			result.add(view);

			// Stops at the first parent that is not a ViewGroup, so the last entry is the topmost
			// view of the tree.
			if (view.getParent() instanceof ViewGroup) {
				view = (View)view.getParent();
			}
			else {
				break;
			}
		}

		return result;
	}

	private static
	Matrix computeTransform(List<View> path, View root)
	{
		Matrix matrix = new Matrix();

		for (int i = 0; i < path.size(); ++i) {

			View view = path.get(i);
			// The ancestor itself is left out, so the matrix ends in the ancestor's coordinate
			// space.
			if (view == root) {
				break;
			}

			// Child to parent: first the view's own transform, then its offset inside the parent, less the parent's scroll.
			matrix.postConcat(view.getMatrix());
			matrix.postTranslate(view.getLeft(), view.getTop());
			if (view.getParent() instanceof View) {
				View parent = (View)view.getParent();
				matrix.postTranslate(-parent.getScrollX(), -parent.getScrollY());
			}
		}

		return matrix;
	}

	public static boolean
	convertCoordinate(	View 	view0,
						View 	view1,
						CGPoint	inPt,
						CGPoint outPt)
	{
		if (view0 == null || view1 == null
			|| inPt == null || outPt == null) {
			return false;
		}

		if (view0 == view1) {
			outPt.x = inPt.x;
			outPt.y = inPt.y;
			return true;
		}

		// Views under different roots share no ancestor, so no conversion is possible.
		if (view0.getRootView() != view1.getRootView()) {
			return false;
		}

		List<View> path0 = getPathToRootView(view0);
		List<View> path1 = getPathToRootView(view1);
		View       lca   = findLCA(path0, path1);

		Matrix mat0 = computeTransform(path0, lca);
		Matrix mat1 = computeTransform(path1, lca);

		Matrix mInv1 = new Matrix();
		mat1.invert(mInv1);
		// Example with no transforms or scroll: view0 at left 10 and view1 at left 30 in one
		// parent map (5,0) to (15,0) in the parent, then to (-15,0) in view1.
		mat0.postConcat(mInv1);

		float[] result = new float[2];
		result[0] = 0;
		result[1] = 0;

		float pt[] = new float[2];

		pt[0] = inPt.x;
		pt[1] = inPt.y;

		mat0.mapPoints(result, pt);

		outPt.x = result[0];
		outPt.y = result[1];

		return true;
	}
}
