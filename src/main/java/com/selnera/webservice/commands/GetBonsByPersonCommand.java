/*
 * Empty subclass of BaseCommand; declares no fields, constructors or methods itself.
 */
package com.selnera.webservice.commands;

public class GetBonsByPersonCommand extends BaseCommand {
}
