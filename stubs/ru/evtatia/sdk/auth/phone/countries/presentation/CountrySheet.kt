/* Plain stand-in of the payment SDK's sign-in part (a sign-in service, not rebuilt): the country sheet, a control for each country. */
package ru.evtatia.sdk.auth.phone.countries.presentation

import androidx.compose.foundation.layout.Column
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.SheetState
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import ru.evtatia.sdk.auth.api.model.CountryCallingCode
import ru.evtatia.sdk.auth.phone.countries.impl.CountriesInteractorImpl

@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun CountrySheet(
    interactor: CountriesInteractorImpl,
    countries: List<CountryCallingCode>,
    selected: CountryCallingCode,
    onSelect: (CountryCallingCode) -> Unit,
    sheetState: SheetState,
    onDismiss: () -> Unit
) {
    Column {
        Text("Selected: " + selected.name)
        countries.forEach { country -> TextButton(onClick = { onSelect(country) }) { Text(country.name) } }
        TextButton(onClick = onDismiss) { Text("Close") }
    }
}
