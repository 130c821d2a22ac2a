package plugin.yookassa
