/*
 * Stand-in for the Mapbox Navigation SDK's voice guidance: named as field types only.
 */
package com.mapbox.navigation.ui.voice.api

class MapboxSpeechApi

class MapboxVoiceInstructionsPlayer
