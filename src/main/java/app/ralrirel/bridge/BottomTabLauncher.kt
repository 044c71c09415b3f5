/*
 * Turns a bottom-tab simulation into a running tab view. run() walks the simulated apps, builds
 * one RunInput per app, collects them as TabViewItems in list order and pairs them with titles
 * taken from the same list. The resulting TabViewInput is then handed to a RalrirelBottomTabView
 * created on the given machine.
 */
package app.ralrirel.bridge

import android.content.Context

import org.json.JSONObject

import tech.pritafen.ralrirel.android.RalrirelMachine
import tech.pritafen.ralrirel.android.customNavigation.RalrirelBottomTabView
import tech.pritafen.ralrirel.android.publicModels.RunInput
import tech.pritafen.ralrirel.android.publicModels.TabTitles
import tech.pritafen.ralrirel.android.publicModels.TabViewInput
import tech.pritafen.ralrirel.android.publicModels.TabViewItem
import tech.pritafen.ralrirel.android.publicModels.TabViewLayout
import tech.pritafen.ralrirel.android.service.model.RalrirelBottomTabViewSimulation
import tech.pritafen.ralrirel.android.utils.UrlQueryParser

/**
 * Builds a bottom tab view in which each tab runs one app from the simulation, in the order of
 * tabSimulation.ralrirelApps.
 */
class BottomTabLauncher(val machine: RalrirelMachine, val tabSimulation: RalrirelBottomTabViewSimulation, val context: Context) {

    suspend fun run() {
        val ralrirelCustomView = RalrirelBottomTabView(machine)

        val tabLayoutsRunAppFeatures = ArrayList<TabViewItem>()

        // If ralrirelApps is empty, both the item array and the title list are empty, and the view
        // is still run.
        for (simulatedApp in tabSimulation.ralrirelApps) {
            val tabsAppFeatures = TabViewItem(
                runAppFeature = RunInput(
                    context = context,
                    slug = simulatedApp.slug,
                    initializationParams = if (simulatedApp.initParams != null) {
                        // initParams wins when both sources are set. Its string form is parsed
                        // into a new JSONObject.
                        JSONObject(simulatedApp.initParams.toString())
                    } else if (simulatedApp.initializationParams != null) {
                        // The fallback string goes through UrlQueryParser.parseQueryToJson. A null
                        // result gives the tab no params rather than failing.
                        val parsedInitParams = UrlQueryParser.parseQueryToJson(simulatedApp.initializationParams)
                        if (parsedInitParams != null) {
                            JSONObject(parsedInitParams.toString())
                        } else {
                            null
                        }
                    } else {
                        // With neither source set, the tab's RunInput gets null
                        // initializationParams.
                        null
                    }
                )
            )

            tabLayoutsRunAppFeatures.add(tabsAppFeatures)
        }

        // Titles are mapped from the same ralrirelApps list, so title i belongs to tab i. Reordering
        // either side breaks that pairing.
        val tabTitles = TabTitles(
            titles = tabSimulation.ralrirelApps.map { it.title }
        )

        val tabLayoutInput = TabViewInput(
            layout = TabViewLayout(
                tabTitles = tabTitles
            ),
            tabLayouts = tabLayoutsRunAppFeatures.toTypedArray(),
            65536
        )

        // The view receives the input only after every tab and title has been built.
        ralrirelCustomView.run(tabLayoutInput)
    }
}
