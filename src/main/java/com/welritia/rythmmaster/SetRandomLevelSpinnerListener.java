package com.welritia.rythmmaster;

import android.view.View;
import android.widget.AdapterView;

import com.welritia.rythmmaster.utils.AppUtils;

class SetRandomLevelSpinnerListener implements AdapterView.OnItemSelectedListener{
	
	final private SetRandomActivity activity;
	
	SetRandomLevelSpinnerListener(SetRandomActivity activity){
		this.activity = activity;
	}
	
	@Override
	public void onItemSelected( AdapterView<?> parent, View view, int pos,long id) {
		// The first call is the spinner's initial selection, so it never shows the blocked
		// message.
		activity.seriesSelectionCount++;// utiliser pour eviter que le premier appel selectionne lancement message
		if(!activity.unlocked && activity.seriesSelectionCount>1 && pos>0){
			// setSelection(0) fires this listener again with position 0, which then sets the
			// length from the first option.
			AppUtils.showCustomRandomBlockedDialogForKind(false, true, activity );
			// faite que pos reste a zero apres en avoir montrer le message
			activity.seriesLengthSpinner.setSelection(0);
		}
		else{
			// Options are trimmed before parsing; a non-numeric entry would throw
			// NumberFormatException.
			String string = activity.seriesLengthOptions.get(pos).trim();
			activity.defaultSeriesLength = Integer.parseInt(string);
		}	
	}

	@Override
	public void onNothingSelected( AdapterView<?> parent ) {		
	}
}
