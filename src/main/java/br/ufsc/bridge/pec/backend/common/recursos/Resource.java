/*
 * Empty marker type that presenters and row handlers return from getResource.
 */
package br.ufsc.bridge.pec.backend.common.recursos;

public interface Resource {
}
