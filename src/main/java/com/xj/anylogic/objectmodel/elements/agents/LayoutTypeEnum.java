/*
 * Layout types, labelled Arranged, Ring and Spring mass by UILabelsProvider.
 */
package com.xj.anylogic.objectmodel.elements.agents;

public enum LayoutTypeEnum {
	ARRANGED, RING, SPRING_MASS
}
