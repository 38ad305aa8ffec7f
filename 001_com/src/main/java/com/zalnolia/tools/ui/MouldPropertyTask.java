/*
 * Deferred call that applies one name/value pair to a component through mouldPropertyByName when
 * the runnable runs.
 */
package com.zalnolia.tools.ui;

class MouldPropertyTask implements Runnable {

    private final Component contain;

    private final String keyString;

    private final String valueString;

    MouldPropertyTask(Component contain, String keyString, String valueString) {
        this.contain = contain;
        this.keyString = keyString;
        this.valueString = valueString;
    }

    @Override
    public void run() {
        contain.mouldPropertyByName(keyString, valueString);
    }
}
