/*
 * Base visitor in which every hook ignores its argument and returns CONTINUE. Subclasses override
 * only the callbacks they need. The string printer and the TypedValue builder both extend it this
 * way.
 */
package com.torneno.ps.plugins.typetransformer.visitor;

import com.torneno.ps.plugins.typetransformer.AppianList;
import com.torneno.ps.plugins.typetransformer.AppianObject;
import com.torneno.ps.plugins.typetransformer.AppianPrimitive;

/**
 * An appian element visitor that defaults all methods to continue when visiting
 */
public class SimpleAppianElementVisitor implements AppianElementVisitor {
    /**
     * Because every default is CONTINUE, a subclass that overrides nothing never returns
     * TERMINATE.
     */
    @Override
    public AppianElementVisitResult preVisitList(AppianList list) throws Exception {
        return AppianElementVisitResult.CONTINUE;
    }

    @Override
    public AppianElementVisitResult preVisitObject(AppianObject object) throws Exception {
        return AppianElementVisitResult.CONTINUE;
    }

    @Override
    public AppianElementVisitResult visitProperty(String property) throws Exception {
        return AppianElementVisitResult.CONTINUE;
    }

    @Override
    public AppianElementVisitResult visitPrimitive(AppianPrimitive primitive) throws Exception {
        return AppianElementVisitResult.CONTINUE;
    }

    @Override
    public AppianElementVisitResult postVisitList(AppianList list) throws Exception {
        return AppianElementVisitResult.CONTINUE;
    }

    @Override
    public AppianElementVisitResult postVisitObject(AppianObject object) throws Exception {
        return AppianElementVisitResult.CONTINUE;
    }
}
