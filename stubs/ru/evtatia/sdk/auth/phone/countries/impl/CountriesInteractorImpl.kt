/* Plain stand-in of the payment SDK's sign-in part (a sign-in service, not rebuilt): the countries to choose from. */
package ru.evtatia.sdk.auth.phone.countries.impl

import ru.evtatia.sdk.auth.api.model.CountryCallingCode

class CountriesInteractorImpl(val countries: List<CountryCallingCode>)
