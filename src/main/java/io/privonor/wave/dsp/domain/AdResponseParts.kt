/*
 * Parts of an ad response that the fullscreen ad adapters carry whole. Nothing in the SDK reads
 * their fields, so they hold none: unknown keys are skipped when reading, and they write as {}.
 */
package io.privonor.wave.dsp.domain

class Auction

class Campaign

class Experiment

class TestUser

class AdResponseExtraValue

class ImageResource
