/*
 * An ImageView that adds the custom expanded attribute to its drawable state while set, so
 * state-list drawables can draw the expanded and collapsed looks differently.
 */
package com.brarovia.beacontest;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class ExpandableImageView extends ImageView {

   private static final int[] STATE_EXPANDED = {
      R.attr.state_expanded
   };
   
   private boolean isExpanded = false;

   public ExpandableImageView(final Context context, final AttributeSet attrs) {
      super(context, attrs);
   }

   @Override
   public int[] onCreateDrawableState(final int extraSpace) {
      if (isExpanded) {
         // One extra slot is reserved for the merged expanded state.
         final int[] drawableState = super.onCreateDrawableState(extraSpace + 1);
         mergeDrawableStates(drawableState, STATE_EXPANDED);
         return drawableState;
      }
      else {
         return super.onCreateDrawableState(extraSpace);
      }
   }

   public void setExpanded(final boolean expanded) {
      if (isExpanded != expanded) {
         isExpanded = expanded;
         // Refreshes only when the value changes, which runs onCreateDrawableState again.
         refreshDrawableState();
      }
   }
}
