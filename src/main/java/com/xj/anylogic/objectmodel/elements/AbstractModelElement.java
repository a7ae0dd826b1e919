package com.xj.anylogic.objectmodel.elements;

/**
 * An element of the host's model; the host supplies its subclasses.
 */
public abstract class AbstractModelElement {
}
