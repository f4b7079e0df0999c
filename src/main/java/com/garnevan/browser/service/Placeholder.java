/*
 * An empty class with no fields or methods.
 */
package com.garnevan.browser.service;

class Placeholder {
}
