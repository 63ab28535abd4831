/*
 * Passes false to resetExitPrompt and holds HomeActivity strongly until it runs.
 */
package com.galrelix.ezlanka.home

/**
 * Runs 2000 ms after a BACK on the recharge tabs and clears the exit prompt.
 */
internal class ExitPromptResetRunnable(private val activity: HomeActivity) : Runnable {

    override fun run() {
        activity.resetExitPrompt(false)
    }

}
