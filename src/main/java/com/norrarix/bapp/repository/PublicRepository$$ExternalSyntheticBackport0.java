package com.norrarix.bapp.repository;

/**
 * Declares no fields or methods. Because it is final, it cannot be extended.
 */
public final class PublicRepository$$ExternalSyntheticBackport0 {}
