/*
 * Writes an indented, readable dump of an element tree to the supplied Writer. Each list or object
 * writes its opening bracket or brace on its own line and raises the tab depth. Each primitive
 * prints on one line, and the post-visit hooks lower the depth before writing the closing mark. A
 * name given to visitProperty is written as a "name: " prefix on the next element only. Because
 * depth and the pending name carry over between calls, every pre-visit must be matched by its
 * post-visit.
 */
package com.torneno.ps.plugins.typetransformer.visitor;

import com.torneno.ps.plugins.typetransformer.AppianList;
import com.torneno.ps.plugins.typetransformer.AppianObject;
import com.torneno.ps.plugins.typetransformer.AppianPrimitive;

import java.io.IOException;
import java.io.Writer;

/**
 * An Appian Element Visitor that transforms an Appian Object into a string for printing purposes
 *
 */
public class StringAppianElementVisitor extends SimpleAppianElementVisitor {
    /**
     * Number of tabs written before each line; it rises on pre-visit and falls on post-visit.
     */
    private int depth = 0;
    /**
     * Pending property name, cleared by property() once printed so later elements get no prefix.
     */
    private String property;
    private Writer writer;

    public StringAppianElementVisitor(Writer writer) {
        this.writer = writer;
    }

    @Override
    public AppianElementVisitResult preVisitList(AppianList list) throws IOException {
        indent();
        property();
        writer.write("[\n");
        ++depth;

        return AppianElementVisitResult.CONTINUE;
    }

    @Override
    public AppianElementVisitResult preVisitObject(AppianObject object) throws IOException {
        indent();
        property();
        writer.write("{\n");
        ++depth;

        return AppianElementVisitResult.CONTINUE;
    }

    @Override
    public AppianElementVisitResult visitProperty(String property) throws IOException {
        this.property = property;
        return AppianElementVisitResult.CONTINUE;
    }

    @Override
    public AppianElementVisitResult visitPrimitive(AppianPrimitive primitive) throws IOException {
        indent();
        property();
        if (primitive == null) {
            writer.write("null");
        } else {
            writer.write(primitive.toString());
        }
        writer.write("\n");

        return AppianElementVisitResult.CONTINUE;
    }

    @Override
    public AppianElementVisitResult postVisitList(AppianList list) throws IOException {
        // Depth drops before indenting so the closing mark lines up with its opener; a list opened
        // at depth 1 writes one tab and then "]".
        --depth;
        indent();
        writer.write("]\n");

        return AppianElementVisitResult.CONTINUE;
    }

    @Override
    public AppianElementVisitResult postVisitObject(AppianObject object) throws IOException {
        --depth;
        indent();
        writer.write("}\n");

        return AppianElementVisitResult.CONTINUE;
    }

    /**
     * Writes and clears the pending name, so two visitProperty calls in a row print only the
     * second name.
     */
    private void property() throws IOException {
        if (property != null) {
            writer.write(property);
            writer.write(": ");
            property = null;
        }
    }

    private void indent() throws IOException {
        for (int i = 0; i < depth; i++) {
            writer.write("\t");
        }
    }
}
