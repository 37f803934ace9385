/*
 * Empty holder passed to exporters, with no fields or methods.
 */
package net.ralsania.datatable.io;

public class FileInfo {
}
