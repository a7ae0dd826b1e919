/*
 * Callback fired when a CButton or WizardButton is clicked.
 */
package com.xj.anylogic.components.cbutton;

public interface ICButtonSelectionListener {
	void cButtonSelected();
}
