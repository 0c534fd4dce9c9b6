/*
 * Callback contract for walking an element tree: pre- and post-visit hooks bracket each list and
 * object, visitProperty passes a property name, and visitPrimitive handles leaf values; each hook
 * answers CONTINUE or TERMINATE.
 */
package com.torneno.ps.plugins.typetransformer.visitor;

import com.torneno.ps.plugins.typetransformer.AppianList;
import com.torneno.ps.plugins.typetransformer.AppianObject;
import com.torneno.ps.plugins.typetransformer.AppianPrimitive;

public interface AppianElementVisitor {
    public AppianElementVisitResult preVisitList(AppianList element) throws Exception;

    public AppianElementVisitResult preVisitObject(AppianObject element) throws Exception;

    public AppianElementVisitResult visitProperty(String propertyName) throws Exception;

    public AppianElementVisitResult visitPrimitive(AppianPrimitive element) throws Exception;

    public AppianElementVisitResult postVisitList(AppianList element) throws Exception;

    public AppianElementVisitResult postVisitObject(AppianObject element) throws Exception;
}
