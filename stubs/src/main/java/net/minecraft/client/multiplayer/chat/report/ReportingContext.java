// Stand-in for Minecraft's net.minecraft.client.multiplayer.chat.report.ReportingContext: chat report drafts.
package net.minecraft.client.multiplayer.chat.report;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.Screen;

public class ReportingContext {
    /** The stand-in never holds a report draft, so the quit action runs at once. */
    public void draftReportHandled(Minecraft minecraft, Screen screen, Runnable quitter, boolean quitToTitle) {
        quitter.run();
    }
}
