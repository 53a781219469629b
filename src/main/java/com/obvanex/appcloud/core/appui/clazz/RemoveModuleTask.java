/*
 * Wraps a removeUIModule call for one module as a Runnable so UiApiManager can post it to the UI
 * thread.
 */
package com.obvanex.appcloud.core.appui.clazz;

final class RemoveModuleTask implements Runnable {
    final UiApiManager outer;
    final UiModule module;

    RemoveModuleTask(UiApiManager uimanager, UiModule uimodule) 
    {
        outer = uimanager;
        module = uimodule;
    }

    @Override
    public final void run() 
    {
        module.removeUIModule();
    }
}
