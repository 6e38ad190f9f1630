package com.brarovia.beacontest;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.widget.EditText;

import androidx.fragment.app.DialogFragment;

/**
 * Single text-field dialog. The id and filename given to newInstance are passed back unchanged
 * with the result, so the host can tell which item was edited.
 */
public class EditTextDialog  extends DialogFragment {

	private EditTextDialogListener mListener;

	public interface EditTextDialogListener {
		public void onEditTextDialogPositiveClick(DialogFragment dialog, String text, 
				long id, String filename);
		public void onEditTextDialogNegativeClick(DialogFragment dialog, long id);
	}
	
	/**
	 * Arguments go in the fragment's Bundle rather than in fields so they survive the fragment
	 * being recreated. The title is shown as the field's hint, not as a dialog title.
	 */
	public static EditTextDialog newInstance(String title, String text,
			long id, String filename) {
		EditTextDialog frag = new EditTextDialog();
		Bundle args = new Bundle();
		args.putString("hint", title);
		args.putString("text", text);
		args.putLong("id", id);
		args.putString("filename", filename);
		frag.setArguments(args);
		return frag;
	}
	
	// Override the Fragment.onAttach() method to instantiate the EditTextDialogListener
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Verify that the host activity implements the callback interface
        try {
            // Instantiate the EditTextDialogListener so we can send events to the host
            mListener = (EditTextDialogListener) activity;
        } catch (ClassCastException e) {
            // The activity doesn't implement the interface, throw exception
            throw new ClassCastException(activity.toString()
                    + " must implement EditTextDialogListener");
        }
    }
    
	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
	    // Use the Builder class for convenient dialog construction
	    AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
	    EditText input = new EditText(getActivity());
	    input.setHint(getArguments().getString("hint"));
	    input.setText(getArguments().getString("text"));
	    final String filename = getArguments().getString("filename");
	    builder.setView(input);
	    builder.setPositiveButton(R.string.comment_ok, new DialogInterface.OnClickListener() {
	               public void onClick(DialogInterface dialog, int id) {
	                   // Send the positive button event back to the host activity
	                   String inputString = input.getText().toString();
	                   // Without an attached listener, the entered text is silently dropped.
	                   if(mListener != null) {
	            	       mListener.onEditTextDialogPositiveClick(EditTextDialog.this, 
	            			inputString, getArguments().getLong("id"), filename);
	                   }
	               }
	    });
	    builder.setNegativeButton(R.string.comment_cancel, new DialogInterface.OnClickListener() {
	               public void onClick(DialogInterface dialog, int id) {
	                   // Send the negative button event back to the host activity
	            	   if(mListener != null) {
	                       // Cancel reports only the id; the text and filename are not passed
	                       // back.
	                       mListener.onEditTextDialogNegativeClick(EditTextDialog.this, getArguments().getLong("id"));
	            	   }
	               }
	    });
	    return builder.create();
	 }
}
