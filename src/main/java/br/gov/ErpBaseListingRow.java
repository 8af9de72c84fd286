/*
 * Marks a listing row type; every row exposes a Long id.
 */
package br.gov;

public interface ErpBaseListingRow<ACTION> {

    Long getId();
}
