/*
 * Stand-in for the Mapbox Navigation SDK's route option defaults, on the served
 * mapbox-sdk-services RouteOptions.
 */
package com.mapbox.navigation.base.extensions

import android.content.Context
import com.mapbox.api.directions.v5.DirectionsCriteria
import com.mapbox.api.directions.v5.models.RouteOptions
import com.mapbox.core.constants.Constants

/** The web API base URL; the system property points it, and every request, at another host. */
val navigationBaseUrl: String
    get() = System.getProperty("mapbox.api.base_url", Constants.BASE_API_URL)

/**
 * accessToken and requestUuid are required by the model; MapboxNavigation sends its own token.
 */
fun RouteOptions.Builder.applyDefaultNavigationOptions(): RouteOptions.Builder =
    baseUrl(navigationBaseUrl)
        .user(DirectionsCriteria.PROFILE_DEFAULT_USER)
        .profile(DirectionsCriteria.PROFILE_DRIVING_TRAFFIC)
        .geometries(DirectionsCriteria.GEOMETRY_POLYLINE6)
        .overview(DirectionsCriteria.OVERVIEW_FULL)
        .steps(true)
        .accessToken("")
        .requestUuid("")

/** Metric units: the stand-in formatters know no others. */
fun RouteOptions.Builder.applyLanguageAndVoiceUnitOptions(context: Context): RouteOptions.Builder =
    language(context.resources.configuration.locales[0].language)
        .voiceUnits(DirectionsCriteria.METRIC)
