/*
 * Callback that receives a model element, a section name and the text widget when the selection
 * changes.
 */
package com.xj.anylogic.components;

import com.xj.anylogic.objectmodel.elements.AbstractModelElement;

import org.eclipse.swt.custom.StyledText;

public interface ICodeWizardAction {

	void selectionChanged(AbstractModelElement element, String sectionName, StyledText text);

}
