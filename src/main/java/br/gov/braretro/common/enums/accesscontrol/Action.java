/*
 * Access-control actions; the example grants all four to its subject.
 */
package br.gov.braretro.common.enums.accesscontrol;

public enum Action {
    CREATE,
    READ,
    UPDATE,
    DELETE
}
