package org.teltario.parismoov.model.result;

/**
 * 
 * Represents an entity that can be used to compose a route
 *
 */
public abstract class SectionResultEntity {
    /**
     * Clones the current instance of a SectionResultEntity
     */
    protected abstract SectionResultEntity clone() throws CloneNotSupportedException;

}
