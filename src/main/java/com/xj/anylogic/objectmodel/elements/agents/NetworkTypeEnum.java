/*
 * Network types, each labelled by UILabelsProvider.getLabelByNetworkType.
 */
package com.xj.anylogic.objectmodel.elements.agents;

public enum NetworkTypeEnum {
	USER_DEF, RANDOM, DISTANCE_BASED, RING_LATTICE, SMALL_WORLD, SCALE_FREE
}
