package com.torneno.ps.plugins.typetransformer.visitor;

/**
 * An enum that specifies the result of visiting an element or relative to the end of the current
 * element
 */
public enum AppianElementVisitResult {
    /**
     * Returned by every visitor callback; all the shown visitors return CONTINUE.
     */
    CONTINUE, TERMINATE
}
