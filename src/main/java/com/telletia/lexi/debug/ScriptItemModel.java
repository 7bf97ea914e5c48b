/*
 * Mutable row model for the script list: a name, and a checked state that the adapter's checkbox
 * listener writes and getSelectedScript reads.
 */
package com.telletia.lexi.debug;

/**
 * One row of the script list: a fetched script name and whether it is checked.
 */
public class ScriptItemModel {
    private String name;
    /**
     * False until a checkbox sets it or the adapter's reset clears it.
     */
    private boolean selected;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
